package com.ixtavio.mobad.gdt;

/**
 * Turns a GDT error code into the code that the mediation's listener reports. The adapters come
 * with no table of codes, and GdtNativeTemplateAd hands GDT's code on as it is, so the code passes
 * through unchanged.
 */
public final class ErrorCodeMapper {

    private ErrorCodeMapper() {
    }

    public static int map(int gdtCode) {
        // Identity: every code, 0 and negatives included, comes back unchanged.
        return gdtCode;
    }
}
