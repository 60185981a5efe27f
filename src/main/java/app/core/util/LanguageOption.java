/*
 * Value object pairing a language tag with a label resource id; equality and hashing use both
 * fields.
 */
package app.core.util;

public final class LanguageOption {
    public final String tag;
    public final int labelRes;

    public LanguageOption(int labelRes, String tag) {
        this.tag = tag;
        this.labelRes = labelRes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LanguageOption)) return false;
        LanguageOption that = (LanguageOption) o;
        // Two options with the same tag but different labels are not equal. A null tag throws
        // NullPointerException here and in hashCode.
        return tag.equals(that.tag) && labelRes == that.labelRes;
    }

    @Override
    public int hashCode() {
        return 31 * tag.hashCode() + labelRes;
    }

    @Override
    public String toString() {
        return "LangOption(tag=" + tag + ", labelRes=" + labelRes + ")";
    }
}
