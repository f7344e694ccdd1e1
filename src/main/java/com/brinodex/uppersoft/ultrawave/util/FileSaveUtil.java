/*
 * Writes waveform samples to a file in two layouts. The first has a text head followed by each
 * sample as two bytes, high byte first. The second has a 16-byte head of four little-endian ints
 * from fileHead(), then the file name as 32 bytes, then the samples low byte first. In compressed
 * mode each stored sample is written 100 times.
 */
package com.brinodex.uppersoft.ultrawave.util;

import com.brinodex.uppersoft.ultrawave.data.WaveForm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileSaveUtil {
    public static void save(File f, String head, int[] adc) {
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // The head text is encoded in the platform's default charset.
            fos.write(head.getBytes());
            for (int i = 0; i < adc.length; i++) {
                // Only the low 16 bits of each sample are written.
                byte hi = (byte) ((adc[i] >> 8) & 0xFF);
                byte low = (byte) (adc[i] & 0xFF);
                fos.write(hi);
                fos.write(low);
            }
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //获取头部四个参数
    public static int[] fileHead(WaveForm wf) {
        int[] head = new int[4];
        // The four values are the insert flag, upper limit, lower limit and sample count.
        head[0] = wf.isInsert() ? 1:0;
        head[1] = wf.getLimitMax();
        head[2] = wf.getLimitMin();
        head[3] = wf.getNum();
        int[] adc = wf.getIntADCollection();
        if (head[3] > adc.length)
            head[3] = adc.length;
        if (wf.isCompress) {  //设置保存部分参数
            // A compressed waveform counts 100 file samples per stored sample, so 50 samples give
            // 5000.
            head[3] *= 100;
        }
        return head;
    }
    //文件保存 对齐
    public static void save(File f, int[] head, WaveForm wf) {
        try {
            FileOutputStream fos = new FileOutputStream(f);
            for (int i = 0; i < head.length; i++) {
                // Each head int takes 4 bytes, making a 16-byte head.
                fos.write(getBytes(head[i]));
            }
            String name = f.getName();
            // Pads the name with NULs to 32 characters; only its first 32 bytes are written.
            while (name.length() < 32) {
                name += "\0";
            }
            fos.write(name.getBytes(), 0, 32);
            int[] adc = wf.getIntADCollection();
            if (wf.isCompress) {
                // Writes the head[3] / 100 samples counted in the head, each as 100 little-endian
                // copies of 200 bytes.
                for (int i = 0; i < head[3] / 100; i++) {
                    byte hi = (byte) ((adc[i] >> 8) & 0xFF);
                    byte low = (byte) (adc[i] & 0xFF);
                    byte[] b=new byte[200];
                    for(int j=0;j<100;j++)
                    {
                        b[j * 2] = low;
                        b[j * 2 + 1] = hi;
                    }
                    fos.write(b);
                }
            } else {
                // Here head[3] is the number of samples written.
                for (int i = 0; i < head[3]; i++) {
                    byte hi = (byte) ((adc[i] >> 8) & 0xFF);
                    byte low = (byte) (adc[i] & 0xFF);
                    fos.write(low);
                    fos.write(hi);
                }
            }

            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //int型数据拆为四个字节，低字节在前（小端）
    public static byte[] getBytes(int i)
    {
        byte[] b=new byte[4];
        // For 0x12345678 this gives 0x78, 0x56, 0x34, 0x12.
        b[0] = (byte) (i & 0xFF);
        b[1] = (byte) (i >> 8 & 0xFF);
        b[2] = (byte) (i >> 16 & 0xFF);
        b[3] = (byte) (i >> 24 & 0xFF);
        return b;
    }

}
