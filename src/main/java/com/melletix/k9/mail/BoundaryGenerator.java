/*
 * Hands out MIME boundaries from one shared instance: four dashes, then 30 characters drawn by a
 * SecureRandom from 0-9 and a-z.
 */
package com.melletix.k9.mail;

import java.security.SecureRandom;

/**
 * Makes MIME multipart boundaries.
 */
public class BoundaryGenerator {
    private static final BoundaryGenerator INSTANCE = new BoundaryGenerator();
    private static final char[] BASE36 = "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();
    private final SecureRandom random = new SecureRandom();

    public static BoundaryGenerator getInstance() {
        return INSTANCE;
    }

    public String generateBoundary() {
        StringBuilder sb = new StringBuilder("----");
        // Thirty base-36 picks give 36^30 possible values, so two boundaries are unlikely to
        // match.
        for (int i = 0; i < 30; i++) {
            sb.append(BASE36[random.nextInt(BASE36.length)]);
        }
        return sb.toString();
    }
}
