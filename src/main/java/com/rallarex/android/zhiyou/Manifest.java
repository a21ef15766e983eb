/*
 * Holds one custom permission name as a constant, nested like the platform's Manifest.permission.
 */
package com.rallarex.android.zhiyou;

public final class Manifest {
    public static final class permission {
        public static final String zhiyou="getui.permission.GetuiService.com.rallarex.android.zhiyou";
    }
}
