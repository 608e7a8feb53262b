/*
 * Static text helpers: null-safe emptiness, app and gateway version text, GMT offset labels,
 * padding, repetition, regex counting, and turning placeholders into clickable link spans. The
 * resource form of format resolves the string and hands it to the text form. That form checks for
 * placeholders with countOccurrences, then walks the same pattern, appending plain text and each
 * Hyperlink in turn.
 */
package com.veltanix.smarthome.commons.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.ics1000.controllers.GatewayController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Strings {

  public static boolean isEmpty(CharSequence s) {
    return s == null || s.length() == 0;
  }

  public static String getVersionString(Context context, GatewayController gatewayController) {

    // Fallback values, used when the app's own package info cannot be found.
    int versionCode = 0;
    String versionName = "x.x.x";
    try {
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionCode = pInfo.versionCode;
      versionName = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // keep the default version values
    }

    String firmwareVersion = gatewayController.getFirmwareVersion();

    // Without a firmware version from the gateway, only the app version and build are printed;
    // otherwise the ics_1000 and firmware labels and the version follow after a dash.
    if (TextUtils.isEmpty(firmwareVersion)) {
      return String.format(Locale.US, "%s %s %s %d",
              context.getString(R.string.version),
              versionName,
              context.getString(R.string.build),
              versionCode);
    } else {
      return String.format(Locale.US, "%s %s %s %d - %s %s %s",
              context.getString(R.string.version),
              versionName,
              context.getString(R.string.build),
              versionCode,
              context.getString(R.string.ics_1000),
              context.getString(R.string.firmware),
              firmwareVersion);
    }
  }

  public static String format(TimeZone timeZone) {
    // Uses the raw offset, so daylight saving is ignored. Example: an offset of -19800000 ms gives
    // hours -5 and minutes -330 - (-300) = -30, made positive, so the result is GMT-5:30; the
    // minus sign comes from %d.
    long hours = TimeUnit.MILLISECONDS.toHours(timeZone.getRawOffset());
    long minutes = TimeUnit.MILLISECONDS.toMinutes(timeZone.getRawOffset())
        - TimeUnit.HOURS.toMinutes(hours);
    minutes = Math.abs(minutes);

    // A zero offset takes the else branch and prints GMT0:00, since %d adds no sign to zero.
    if (hours > 0) {
      return String.format(Locale.US, "GMT+%d:%02d", hours, minutes);
    } else {
      return String.format(Locale.US, "GMT%d:%02d", hours, minutes);
    }
  }

  public static String capitalizeFirstLetter(String string) {
    if (TextUtils.isEmpty(string))
      return string;

    // Only the first char changes, upper-cased in the default locale; an empty or null string is
    // returned as is.
    return string.substring(0, 1).toUpperCase() + string.substring(1);
  }

  public static String padRight(String string, int length) {
    // Longer strings are cut to length first, then left-justified with spaces, e.g.
    // padRight("abc", 5) gives "abc  ".
    if (string.length() > length) {
      string = string.substring(0, length);
    }
    return String.format("%1$-" + length + "s", string);
  }

  public static String printEntityIds(Collection<? extends Entity> entities) {
    List<Long> ids = new ArrayList<>();
    for (Entity entity : entities) {
      ids.add(entity.getId());
    }

    return ids.toString();
  }

  public static String repeat(String string, int times) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < times; i++) {
      builder.append(string);
    }
    return builder.toString();
  }


  /**
   * The pattern is compiled on every call, and matches are counted without overlap, e.g. "aaa"
   * with "aa" counts 1.
   */
  public static int countOccurrences(String string, String regexp) {
    Matcher m = Pattern.compile(regexp).matcher(string);
    int count = 0;
    while (m.find()) {
      ++count;
    }
    return count;
  }

  /**
   * Formats the string resource with the given hyperlinks.
   * @param stringResourceId R.string.my_hyperlink_without_link
   * @param links a list of hyperlinks
   * @return a spannable list with the correct hyperlinks
   */
  public static Spannable format(int stringResourceId, Hyperlink... links) {
    return format(Resources.getString(stringResourceId), links);
  }

  /**
   * Adds the hyperlinks to the text at the positions of the placeholders in the form
   * of %s or %n$s, in order of appearance.
   * @param text the text containing the placeholders
   * @param links a list of hyperlinks
   * @return a spannable list with the correct hyperlinks
   */
  public static Spannable format(String text, Hyperlink... links) {
    if (links.length == 0 || text.isEmpty()) {
      return new SpannableStringBuilder(text);
    }
    // A placeholder is %s, or %n$s with a one- or two-digit n; text with no placeholder is
    // returned unchanged.
    if (countOccurrences(text, "%([0-9]{1,2}\\$)?s") == 0) {
      return new SpannableStringBuilder(text);
    }

    Matcher m = Pattern.compile("%([0-9]{1,2}\\$)?s").matcher(text);

    SpannableStringBuilder spannable = new SpannableStringBuilder();

    int startPosition = 0;
    int linkIndex = 0;
    // Links are used in order of appearance and any position index is ignored, e.g. "See %2$s or
    // %1$s" with links A, B yields "See A or B". Once the links run out, remaining placeholders
    // stay as literal text, and extra links are dropped.
    while (m.find() && linkIndex < links.length) {
      spannable.append(text.substring(startPosition, m.start()));
      startPosition = m.end();

      Hyperlink link = links[linkIndex];
      int linkStart = spannable.length();
      spannable.append(link.getText());
      int linkEnd = spannable.length();


      URLSpan urlSpan = new URLSpan(link.getLink());
      spannable.setSpan(urlSpan, linkStart, linkEnd, 0);
      linkIndex++;
    }
    // Appends the text after the last placeholder used, which is the whole tail when the loop
    // ended early.
    spannable.append(text.substring(startPosition, text.length()));

    return spannable;
  }

  /**
   * Pairs visible text with the URL its URLSpan opens; the resource constructor resolves the text
   * once, at creation.
   */
  public static class Hyperlink {

    private String text;
    private String link;

    public Hyperlink(int stringResourceId, String link) {
      this.text = Resources.getString(stringResourceId);
      this.link = link;
    }

    public Hyperlink(String text, String link) {
      this.text = text;
      this.link = link;
    }

    public String getText() {
      return text;
    }

    public String getLink() {
      return link;
    }
  }

}
