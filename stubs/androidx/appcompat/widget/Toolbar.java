/*
 * Stand-in for androidx.appcompat.widget.Toolbar (appcompat is served by no registry here).
 * Only its menu view, under its minified field name S (null until a menu is shown).
 */
package androidx.appcompat.widget;

public class Toolbar {
    public ActionMenuView S;
}
