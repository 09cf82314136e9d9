/*
 * Splits a pixel height or width into a list of whole-pixel sizes, each at least a minimum, and
 * spreads the leftover pixels as one extra pixel on the last entries. The two height methods first
 * subtract a title row. All three then run the same split: count the entries, widen them evenly,
 * and add one pixel to the tail entries. main prints the split for 165.
 */
package org.britenor.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 取桌面的相关设定
 */
public class DeskUtil {

  /**
   * 根据桌面元素的高度，计算出合适的行高 参数：桌面元素的高度 返回：一个List<Integer>，表示每一行的行高
   * 备注：行高应该大于等于20
   */
  public static List<Integer> calcLineHeight(int totalHeight) {
    // 每行的行高
    List<Integer> lineHeightList = new ArrayList<Integer>();

    int minHeight = 20;

    // Heights above 220, which is eleven rows of 20, use 22 as the minimum row height.
    if (totalHeight > 20 * 11) {
      minHeight = 22;
    }

    // 标题的行高
    int titleLineHeight = 20;
    totalHeight = totalHeight - titleLineHeight;

    int lineNum = totalHeight / minHeight;
    // 剩余像素
    int restPX = totalHeight % minHeight;
    // Worked example for 165: after the title, 145 remains. That gives 7 rows, 5 spare pixels and
    // a base height of 20 + 5/7 = 20.
    int lineHeight = minHeight + restPX / lineNum;

    // 平分后仍余下的像素
    int realRestPX = totalHeight % lineHeight;

    // With realRestPX 5, the rows after 7 − 5 = 2 get one more pixel. The result is
    // 20,20,21,21,21,21,21, which sums to 145.
    for (int i = 1; i <= lineNum; i++) {

      // 最后realRestPX行的行高取lineHeight+1
      if (i > lineNum - realRestPX) {
        // Index i − 1 equals the current size, so add appends in order.
        lineHeightList.add(i - 1, lineHeight + 1);
      }
      else {
        lineHeightList.add(i - 1, lineHeight);
      }
    }

    return lineHeightList;
  }

  public static List<Integer> calcRelaTDWidth(int totalWidth, int minWidth) {
    List<Integer> widthList = new ArrayList<Integer>();
    int tdNum = totalWidth / minWidth;
    // 剩余像素
    int restPX = totalWidth % minWidth;
    // Example: width 100 with minimum 30 gives 3 columns, 10 spare and width 33. 100 % 33 leaves
    // 1, so the last column is 34, for 33,33,34.
    int width = minWidth + restPX / tdNum;

    // 平分后仍余下的像素
    int realRestPX = totalWidth % width;

    for (int i = 1; i <= tdNum; i++) {

      // 最后realRestPX列的宽度取width+1
      if (i > tdNum - realRestPX) {
        widthList.add(i - 1, width + 1);
      }
      else {
        widthList.add(i - 1, width);
      }
    }

    return widthList;
  }

  /**
   * 根据已知最小行高，计算第一个模块内容的高度，减掉标题栏的高度
   */
  public static List<Integer> calcLineHeight(int totalHeight, int minHeight) {
    List<Integer> lineHeightList = new ArrayList<Integer>();

    // 标题的行高
    int titleLineHeight = minHeight;
    // The title row is taken to be one minimum height tall.
    totalHeight = totalHeight - titleLineHeight;

    int lineNum = totalHeight / minHeight;
    // 剩余像素
    int restPX = totalHeight % minHeight;
    int lineHeight = minHeight + restPX / lineNum;

    // 平分后仍余下的像素
    int realRestPX = totalHeight % lineHeight;

    for (int i = 1; i <= lineNum; i++) {

      // 最后realRestPX行的行高取lineHeight+1
      if (i > lineNum - realRestPX) {
        lineHeightList.add(i - 1, lineHeight + 1);
      }
      else {
        lineHeightList.add(i - 1, lineHeight);
      }
    }

    return lineHeightList;
  }

  public static void main(String[] args) {
    List<Integer> lineHeightList = DeskUtil.calcLineHeight(165);
    for (Integer integer : lineHeightList) {
      System.out.println(integer);
    }
  }
}
