package com.jalvebex.extrafunc.utils;

/**
 * @ClassName: Global
 * @Description: 全局变量
 */
public class Global
{
    /**
     * KEY_LOG below is the key setParams reads to switch KasLog output.
     */
    private static final String TAG = "Global";
    //*****setParams(KEY)******
    public static final String KEY_LOG = "log";
}
