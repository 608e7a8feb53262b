// Stands in for the camera SDK's St_RDT_Status (com.tutk.IOTC): the queue sizes that
// RDTAPIs.RDT_Status_Check fills in.
package com.tutk.IOTC;

public class St_RDT_Status {
    /** Bytes received and not read yet. */
    public int BufSizeInRecvQueue;
    /** Bytes written and not delivered yet. */
    public int BufSizeInSendQueue;
}
