/*
 * Renders text into a QR code Bitmap with ZXing, with an optional logo pasted over the centre.
 * Each entry point checks its input and builds an encoding-hints table from the charset,
 * error-correction and margin strings that are not empty. It then asks QRCodeWriter for a
 * BitMatrix at the requested pixel size, maps each cell to the foreground or background colour in
 * an int array, and copies that array into an ARGB_8888 bitmap. The short overloads supply UTF-8,
 * level H, margin 2, black on white. An encoding failure yields null.
 */
package com.zenreren.libcommon.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 创建二维码
 */
public class JkQRCodeUtil {

    public static @Nullable
    Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix) {
        // Defaults: UTF-8 text, the highest error-correction level H, a quiet zone two modules
        // wide, and black modules on white.
        return createQRCodeBitmap(content, widthPix, heightPix, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }


    public static @Nullable
    Bitmap createQRCodeBitmapWithLogo(String content, int widthPix, int heightPix, Bitmap logo) {
        // Level H leaves the most redundancy, which lets a scanner recover more of the modules the
        // logo covers.
        return createQRCodeBitmapWithLogo(content, widthPix, heightPix, logo, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }

    /**
     * String --> 二维码图片Bitmap类型
     *
     * @param content          需要转化content
     * @param widthPix         二维码图片的宽
     * @param heightPix        二维码图片的高
     * @param character_set    字符集
     * @param error_correction 纠错等级
     * @param margin           二维码边框留白
     * @param foreground_color 前景颜色
     * @param background_color 背景颜色
     * @return 成功时返回Bitmap，反之返回null
     */
    public static @Nullable
    Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix, @Nullable String character_set,
                              @Nullable String error_correction, @Nullable String margin, @ColorInt int foreground_color, @ColorInt int background_color) {
        //判断信息是否为空
        if (TextUtils.isEmpty(content)) {
            // TextUtils.isEmpty treats null and "" alike, so both return null.
            return null;
        }
        //判断图片尺寸是否合法
        if (widthPix < 0 || heightPix < 0) {
            // A negative size returns null here instead of reaching the encoder.
            return null;
        }

        try {
            /*hints的一些内容*/
            Hashtable<EncodeHintType, String> hashtable = new Hashtable<EncodeHintType, String>();

            /*指定编码信息*/
            if (!TextUtils.isEmpty(character_set)) {
                // A hint is added only when its string is not empty, so null or "" leaves the
                // encoder's own default for that setting.
                hashtable.put(EncodeHintType.CHARACTER_SET, character_set);
            }

            /*
             * 指定纠错等级,纠错级别（H为最高级别）
             */
            if (!TextUtils.isEmpty(error_correction)) {
                // Given as the level's letter, one of L, M, Q or H.
                hashtable.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }

            /*指定二维码的边距*/
            if (!TextUtils.isEmpty(margin)){
                // The margin counts modules, not pixels, and is passed as text.
                hashtable.put(EncodeHintType.MARGIN, margin);
            }

            /*
             * 图像数据转换，使用了矩阵转换
             * 第一个参数是content
             * 第二个参数是条形码编码
             * 第三个和第四个是宽高参数
             * 第五个是参数集
             */
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,widthPix, heightPix,
                    hashtable);
            // One int per pixel in row-major order, so pixel (x, y) is at y * widthPix + x; for
            // 300 by 300 that is 90,000 entries, and (10, 2) maps to index 610.
            int[] pixels = new int[widthPix * heightPix];

            /*一下为每个像素点位置赋值*/
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // The matrix is at least widthPix by heightPix, so every (x, y) read here is
                    // in range; a true cell is a dark module.
                    if (bitMatrix.get(x, y)) {
                        /*颜色为 前景颜色*/
                        pixels[y * widthPix + x] = foreground_color;
                    } else {
                        /*颜色为 背景颜色*/
                        pixels[y * widthPix + x] = background_color;
                    }
                }
            }

            /*
             * 参数1，图片宽
             * 参数2，图片高
             * 参数3，argb8888
             */
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            // The stride is widthPix because the array holds exactly widthPix ints for each image
            // row.
            bitmap.setPixels(pixels, /* offset */0, widthPix, /* x */0, /* y */
                    0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            // Encoding errors are only printed, so callers must handle the null result.
            return null;
        }
    }

    /**
     * String --> 二维码图片Bitmap类型
     *
     * @param content          需要转化content
     * @param widthPix         二维码图片的宽
     * @param heightPix        二维码图片的高
     * @param logo             用来做logo的bitmap
     * @param character_set    字符集
     * @param error_correction 纠错等级
     * @param margin           二维码边框留白
     * @param foreground_color 前景颜色
     * @param background_color 背景颜色
     * @return 成功时返回Bitmap，反之返回null
     */
    public static @Nullable
    Bitmap createQRCodeBitmapWithLogo(String content, int widthPix, int heightPix, Bitmap logo,
                                      @Nullable String character_set, @Nullable String error_correction, @Nullable String margin, @ColorInt int foreground_color, @ColorInt int background_color) {
        //判断信息是否为空
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        //判断图片尺寸是否合法
        if (widthPix < 0 || heightPix < 0) {
            return null;
        }

        try {
            /*hints的一些内容*/
            Hashtable<EncodeHintType, String> hashtable = new Hashtable<EncodeHintType, String>();

            /*指定编码信息*/
            if (!TextUtils.isEmpty(character_set)) {
                hashtable.put(EncodeHintType.CHARACTER_SET, character_set);
            }

            /*
             * 指定纠错等级,纠错级别（H为最高级别）
             */
            if (!TextUtils.isEmpty(error_correction)) {
                hashtable.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }

            /*指定二维码的边距*/
            if (!TextUtils.isEmpty(margin)){
                hashtable.put(EncodeHintType.MARGIN, margin);
            }

            /*
             * 图像数据转换，使用了矩阵转换
             * 第一个参数是content
             * 第二个参数是条形码编码
             * 第三个和第四个是宽高参数
             * 第五个是参数集
             */
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,widthPix, heightPix,
                    hashtable);

            // Centre of the encoded matrix; a 300 by 300 request gives (150, 150).
            int halfW = bitMatrix.getWidth()/2;
            int halfH = bitMatrix.getHeight()/2;

            /*logo边长的一半，取二维码宽度的五分之一*/
            int logoHalf = widthPix / 5;

            /*对bitmap进行缩放*/
            Matrix m = new Matrix();
            // For widthPix 300, logoHalf is 60, so the logo is scaled to a 120 by 120 square.
            float logoSize = logoHalf * 2.0f;
            // Separate x and y factors stretch the logo into a square whatever its aspect ratio; a
            // 240 by 120 logo gets factors 0.5 and 1.0.
            m.setScale(logoSize / logo.getWidth(), logoSize / logo.getHeight());

            /* 设置缩放*/
            logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), m, false);

            /*定义个像素点数组*/
            int[] pixels = new int[widthPix * heightPix];


            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {

                    /*中心区域绘制logo，从一半的宽高各减去一半的logo边长*/
                    if(x>halfW - logoHalf && x < halfW + logoHalf && y > halfH - logoHalf && y < halfH + logoHalf){
                        // The strict inequalities drop the border rows and columns: with centre
                        // 150 and half 60, x and y run from 91 to 209 and read logo pixels 1 to
                        // 119. The vertical extent also uses logoHalf, which is taken from the
                        // width.
                        pixels[y * widthPix + x] = logo.getPixel(x-halfW+logoHalf,y-halfH+logoHalf);
                    }else {
                        /*利用矩阵重新生成的 BitMatrix 生成图片*/
                        if (bitMatrix.get(x, y)) {
                            /*颜色为 前景颜色*/
                            pixels[y * widthPix + x] = foreground_color;
                        } else {
                            /*颜色为 背景颜色*/
                            pixels[y * widthPix + x] = background_color;
                        }
                    }
                }
            }

            /*
             * 参数1，图片宽
             * 参数2，图片高
             * 参数3，argb8888
             */
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, /* offset */0, widthPix, /* x */0, /* y */
                    0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
