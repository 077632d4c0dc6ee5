package com.drarezo.im;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean E_M_M = true ;
    public static final String E_M_K = "Q06HU5bm" ;
    public static final String G_C_U = "G_C_U_MC" ;
    public static final String LIBRARY_PACKAGE_NAME = "com.drarezo.im";
    public static final String R_1 = "LDzZSCcHMjicDkjgM4m7Ge4qijEHHLkhYwwehHVtvou4cJ1RsGlLmqDI6z" ;
    public static final String R_2 = "QgWoDnvuMUTPTSEE1UyZ92gpo1hpduUjzfiL1jg279GkyxM2JHqBsQHmni5X3GCO4kyn653vy2ljtttzdbgoYcFMUL7k3kyS" ;
    public static final String R_5 = "FQ7yzPo4JdtaG54SPqMVplprR2PvHo3K7XHq16nlE4L7pEAo5bYWiBGQrg1xn1bnpBveMpxH76GSnmOztnurY6j1SRMem8NSsByGY0ROzBOMszrUZjEuwtGuU0p0tVdhZSLiggCZa4Ozffa6f7BQ7KxQEl8bdYWUyH4GaoxmX0VjCWRDLUWcBdTC6eGgjwiQR0e5rVlr1k3srDUPbzreq" ;
    public static final String BUILD_TYPE = "release";
}
