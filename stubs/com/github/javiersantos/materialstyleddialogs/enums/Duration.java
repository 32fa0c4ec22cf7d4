// Stand-in for MaterialStyledDialogs' animation speeds (the stand-in dialog does not animate).
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Duration {
    FAST, NORMAL, SLOW
}
