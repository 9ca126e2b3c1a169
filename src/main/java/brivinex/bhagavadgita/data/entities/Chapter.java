/*
 * Mutable holder for one chapter's metadata: its number, summary, name, the meaning of its name,
 * the transliterated name and its verse count. ParserAPIs.parseChapter fills it from one JSON
 * object, passing the values positionally in the same order as the constructor's parameters.
 */
package brivinex.bhagavadgita.data.entities;

public class Chapter {
    private int chapter_number;
    private String chapter_summary;
    private String name;
    private String name_meaning;
    private String name_transliterated;
    /**
     * Taken from the JSON "verses_count" field; optInt yields 0 when that field is missing.
     */
    private int verses_count;

    /**
     * The parameter order must match the positional call in ParserAPIs.parseChapter; two Strings
     * swapped there would compile but store the wrong fields.
     */
    public Chapter(int chapter_number, String chapter_summary, String name, String name_meaning, String name_transliterated, int verses_count) {
        this.chapter_number = chapter_number;
        this.chapter_summary = chapter_summary;
        this.name = name;
        this.name_meaning = name_meaning;
        this.name_transliterated = name_transliterated;
        this.verses_count = verses_count;
    }

    public int getChapter_number() {
        return chapter_number;
    }

    public void setChapter_number(int chapter_number) {
        this.chapter_number = chapter_number;
    }

    public String getChapter_summary() {
        return chapter_summary;
    }

    public void setChapter_summary(String chapter_summary) {
        this.chapter_summary = chapter_summary;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_meaning() {
        return name_meaning;
    }

    public void setName_meaning(String name_meaning) {
        this.name_meaning = name_meaning;
    }

    public String getName_transliterated() {
        return name_transliterated;
    }

    public void setName_transliterated(String name_transliterated) {
        this.name_transliterated = name_transliterated;
    }

    public int getVerses_count() {
        return verses_count;
    }

    public void setVerses_count(int verses_count) {
        this.verses_count = verses_count;
    }
}
