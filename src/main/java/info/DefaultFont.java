/*
 * Picks one shared 12-point plain font for the UI from the language pack. prepareDefaultFont must
 * run before getFont, which returns null until then. For simplified or traditional Chinese it
 * searches the installed font families in a fixed order of preference; for other languages it
 * takes the name from the pack's FontName entry. If no name comes out, it falls back to Lucida
 * Sans and calls LangPacks.setLang(false).
 */
package info;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.TreeSet;

import util.LangPacks;

public class DefaultFont {
  
  
  private static String fontName;
  private static Font font;

  /**
   * Builds the shared Font from the given name but does not store the name; prepareDefaultFont
   * sets fontName itself.
   */
  public static void setFontName(String fontName) {
    DefaultFont.font = new Font(fontName,Font.PLAIN,12);
  }
  
  public static String getFontName() {
    return fontName;
  }

  public static Font getFont() {
    return font;
  }
  /**
   * Language code read from the pack; "sch" and "tch" select the Chinese font search with pos 0
   * and 1.
   */
  public static String orignLang = null;
  
  public static void prepareDefaultFont() {

    // The pack must hold a language entry, since equals is called on the value directly.
    orignLang = LangPacks.getString("language");

    if (orignLang.equals("sch")) {
      fontName = DefaultFont.getZhFontname(0);
    } else if (orignLang.equals("tch")) {
      fontName = DefaultFont.getZhFontname(1);
    } else {
      fontName = LangPacks.getString("FontName");
    }
    // Reached when no listed Chinese font is installed, or when the pack has no FontName entry.
    if (fontName == null) {
      fontName = "Lucida Sans";
      LangPacks.setLang(false);
    }
    DefaultFont.setFontName(fontName);
  }

  /**
   * Returns the first installed family from a list shared by both Chinese variants. Only if none
   * of those exists does pos add candidates: 0 tries two GB fonts, 1 tries one Big5 font.
   * Otherwise it returns null.
   */
  private static String getZhFontname(int pos) {
    // Family names are requested in English so they match the English literals below; the TreeSet
    // gives quick membership checks.
    String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment()
        .getAvailableFontFamilyNames(Locale.ENGLISH);
    TreeSet<String> fontSet = new TreeSet<String>(Arrays.asList(fontNames));

    if (fontSet.contains("STXihei")) {
      return "STXihei";
    } else if (fontSet.contains("WenQuanYi Zen Hei")) {
      return "WenQuanYi Zen Hei";
    } else if (fontSet.contains("WenQuanYi Micro Hei")) {
      return "WenQuanYi Micro Hei";
    } else if (fontSet.contains("DongWen--Song")) {
      return "DongWen--Song";
    } else if (fontSet.contains("STSong")) {
      return "STSong";
    } else if (fontSet.contains("Yozo Song")) {
      return "Yozo Song";
    } else if (fontSet.contains("AR PL ShanHeiSun Uni")) {
      return "AR PL ShanHeiSun Uni";
    } else if (fontSet.contains("FZSongTi")) {
      return "FZSongTi";/*方正宋体*/
    } else if (fontSet.contains("FZFangSong")) {
      return "FZFangSong";/*方正仿宋*/
    } else if (fontSet.contains("FZHei-B01")) {
      return "FZHei-B01";/*方正黑体*/
    } else if (fontSet.contains("AR PL UKai CN")) {
      return "AR PL UKai CN";
    } else if (fontSet.contains("AR PL UKai TW")) {
      return "AR PL UKai TW";
    } else if (fontSet.contains("AR PL UKai HK")) {
      return "AR PL UKai HK";
    } else if (fontSet.contains("AR PL UKai TW MBE")) {
      return "AR PL UKai TW MBE";
    } else if (fontSet.contains("AR PL UMing CN")) {
      return "AR PL UMing CN";
    } else if (fontSet.contains("AR PL UMing TW")) {
      return "AR PL UMing TW";
    } else if (fontSet.contains("AR PL UMing HK")) {
      return "AR PL UMing HK";
    } else if (fontSet.contains("AR PL UMing TW MBE")) {
      return "AR PL UMing TW MBE";
    } else if (fontSet.contains("AR PL ZenKai Uni")) {
      return "AR PL ZenKai Uni";
    } else if (fontSet.contains("FZHeiTi")) {
      return "FZHeiTi";/*方正黑体*/
    } else if (fontSet.contains("FZKaiTi")) {
      return "FZKaiTi";/* 方正楷体*/
    } else if (fontSet.contains("FZKai-Z03")) {
      return "FZKai-Z03";/* 方正楷体*/
    } else if (pos == 0) {

      if (fontSet.contains("AR PL SungtiL GB")) {
        return "AR PL SungtiL GB";
      } else if (fontSet.contains("AR PL KaitiM GB")) {
        return "AR PL KaitiM GB";
      }

    }
    else if (pos == 1) {
      if (fontSet.contains("AR PL Mingti2L Big5")) {
        return "AR PL Mingti2L Big5";
      }
    }
    return null;
  }
}
