package com.drarevan.ime;

// 佔位類別
public final class Stub
{
}
