/*
 * Groups child items; being an Item itself, a category can nest.
 */
package com.veltanix.smarthome.ics2000.features.faq;

import java.util.ArrayList;
import java.util.List;

class Category extends Item {

    List<Item> items = new ArrayList<>();
}
