package com.veltanix.smarthome.commons.parsers.json.adapters;

import com.veltanix.smarthome.commons.parsers.json.Keys;

public abstract class SimpleAdapter extends Keys
{
}
