package com.telvifen.parliament;
public class LightDroidLED { public void enable(boolean on) throws Exception { throw new Exception(); } }
