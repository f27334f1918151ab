/*
 * Lays out receipt lines by counting GBK bytes, so a Chinese character takes two of the 32 columns
 * and an ASCII character takes one. The two- and three-column helpers only return padded strings,
 * while the print methods send text to a Pos.
 */
package com.lorrovex.insist.wxfacepay.utils.print;

import com.lvrenyang.io.Pos;

import java.nio.charset.Charset;

/**
 * 小票排版（58mm 纸，每行32个字节，中文按GBK占2个字节）
 */
public class PrintFormat {

    private static final int LINE_BYTE_SIZE = 32;
    /**
     * 三列排版时第一列的宽度
     */
    private static final int LEFT_BYTE_SIZE = 14;
    private static final String ENCODING = "GBK";

    /**
     * 正常大小打印一行
     */
    public static void printW_H(Pos pos, String text) {
        pos.POS_S_TextOut(text, ENCODING, 0, 0, 0, 0, 0);
        // Ends the line, unlike printW_2_H_2, which leaves the line feed to the caller.
        pos.POS_FeedLine();
    }

    /**
     * 倍宽倍高打印（不换行）
     */
    public static void printW_2_H_2(Pos pos, String text) {
        pos.POS_S_TextOut(text, ENCODING, 0, 1, 1, 0, 0);
    }

    /**
     * 两列：左边靠左，右边靠右
     */
    public static String printTwoData(String left, String right) {
        left = left == null ? "" : left;
        right = right == null ? "" : right;
        StringBuilder sb = new StringBuilder();
        sb.append(left);
        // "Total" and "12.00" are 5 bytes each, which gives 22 spaces. If both texts together
        // exceed 32 bytes, the count is negative, no space is added and the text runs on.
        appendSpace(sb, LINE_BYTE_SIZE - getBytesLength(left) - getBytesLength(right));
        sb.append(right);
        return sb.toString();
    }

    /**
     * 三列：第一列靠左，第二列从第15个字节开始，第三列靠右
     */
    public static String printThreeData(String left, String middle, String right) {
        left = left == null ? "" : left;
        middle = middle == null ? "" : middle;
        right = right == null ? "" : right;
        StringBuilder sb = new StringBuilder();
        sb.append(left);
        int leftLength = getBytesLength(left);
        // A 4-byte left text gets 10 spaces, so the middle column starts at byte 15; a left text
        // of 14 bytes or more gets just one space.
        appendSpace(sb, leftLength < LEFT_BYTE_SIZE ? LEFT_BYTE_SIZE - leftLength : 1);
        sb.append(middle);
        int space = LINE_BYTE_SIZE - getBytesLength(sb.toString()) - getBytesLength(right);
        // At least one space always separates middle and right, even when the line overflows.
        appendSpace(sb, Math.max(space, 1));
        sb.append(right);
        return sb.toString();
    }

    private static void appendSpace(StringBuilder sb, int count) {
        for (int i = 0; i < count; i++) {
            sb.append(" ");
        }
    }

    private static int getBytesLength(String text) {
        return text.getBytes(Charset.forName(ENCODING)).length;
    }
}
