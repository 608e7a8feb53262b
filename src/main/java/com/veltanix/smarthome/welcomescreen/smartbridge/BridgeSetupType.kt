/*
 * Gateway kinds offered on the gateway selection screen, one per card there.
 */
package com.veltanix.smarthome.welcomescreen.smartbridge

/**
 * The kind of gateway the user chose to set up; the bridge list shows only gateways of that kind.
 */
enum class BridgeSetupType {
    SmartBridge,
    ICS2000,
    Z1
}
