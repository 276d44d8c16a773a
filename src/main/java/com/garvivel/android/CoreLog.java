package com.garvivel.android;

import org.slf4j.b_2;
import org.slf4j.c;

public final class CoreLog {
   public static final b_2 LOG = c.a("core");
}
