/*
 * Looks up localized strings in a ResourceBundle, can fill MessageFormat placeholders from the
 * given parameters, and can append the bundle's colon text after a value.
 */
package org.britenor.common.utils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class I18NUtil {

  /**
   * 取得一个本地化字符串,以冒号结束
   */
  public static String getLocTextWithColon(ResourceBundle bundle, String key) {
    // Both keys must exist, since a missing one throws from getString and nothing here catches it.
    return new StringBuilder(bundle.getString(key)).append(bundle.getString("common.colon")).toString();
  }

  public static String getLocText(ResourceBundle bundle, String key, String... params) {
    try {
      if (params != null && params.length > 0) {
        // 用参数填充本地化字符串
        MessageFormat formatter = new MessageFormat("");
        formatter.applyPattern(bundle.getString(key));
        return formatter.format(params);
      }
      else {
        return bundle.getString(key);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      // Any failure, such as a missing key or a bad pattern, returns the key itself, so callers
      // still get text.
      return key;
    }
  }

  public static void main(String args[]) {

    ResourceBundle bundle = ResourceBundle.getBundle("conf/i18n",Locale.ENGLISH,I18NUtil.class.getClassLoader());
    System.out.println(I18NUtil.getLocText(bundle, "desktop.checkpay.title", "567"));
  }
}
