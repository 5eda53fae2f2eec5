/*
 * Describes one tile in the tools list. A non-empty packageName makes a tap launch that app, while
 * otherwise the function key selects an in-app screen. useLocal decides whether the tile's title
 * and icon come from the resource ids or from title and iconUrl.
 */
package com.free.privacy.smart.clean.ui.main.function;

public class Function {
    private String title;
    /**
     * Matched by exact, case-sensitive comparison against keys such as "clean" or "boost"; an
     * unknown key makes a tap do nothing.
     */
    private String function;
    private String iconUrl;
    private String packageName;

    /**
     * Used only when useLocal is true; an unset field stays 0.
     */
    private int iconRes;
    private int titleRes;
    /**
     * Defaults to false, so an item without this set uses title and iconUrl.
     */
    private boolean useLocal;

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public boolean isUseLocal() {
        return useLocal;
    }

    public void setUseLocal(boolean useLocal) {
        this.useLocal = useLocal;
    }

    @Override
    public String toString() {
        return "Function{" +
                "title='" + title + '\'' +
                ", function='" + function + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", packageName='" + packageName + '\'' +
                ", iconRes=" + iconRes +
                ", titleRes=" + titleRes +
                ", useLocal=" + useLocal +
                '}';
    }
}
