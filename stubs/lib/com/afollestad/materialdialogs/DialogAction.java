/* Stand-in for material-dialogs' DialogAction (the served 0.9.6.0 needs Support Library aars that no registry here serves). */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
