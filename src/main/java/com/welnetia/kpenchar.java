/*
 * Binds native handwriting recognition calls to a library that the static block loads when the
 * class initializes; a load failure is not caught here.
 */
package com.welnetia;

public class kpenchar {
    public native int KPenLineInit(byte[] arg);//传入配置文件，用于初始化
    public native int KPenLineRecognize(short[] points, int points_size, char[] result, int result_size, char min_char, char max_char);//传入笔迹数据， 点数， 结果字符数组，结果数组判断大小， 要查找字符的最小阈值， 要查找字符的最大阈值  //查找指定字符空间范围， 返回程序笔迹判断结果
    public native void KPenLineUnInit();
    
    static 
    {   
    	System.loadLibrary("kpenline-SingleRecog-KPenCore"); 
    }   

}
