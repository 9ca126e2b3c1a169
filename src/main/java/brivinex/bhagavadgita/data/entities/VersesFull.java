/*
 * Carries everything the verse screen shows, with no setters, so each verse is built once and then
 * only read. The chapter and verse numbers are stored but have no getter, so readers get only the
 * four strings.
 */
package brivinex.bhagavadgita.data.entities;

/**
 * One verse with everything the verse screen shows. The field names mirror the JSON keys read in
 * ParserAPIs.parseVersesFull.
 */
public class VersesFull {
    private int chapter_number;
    private String text;
    private String transliteration;
    private String meaning;
    private String word_meanings;
    private int verse_number;

    public VersesFull(int chapter_number, String text, String transliteration, String meaning, String word_meanings, int verse_number) {
        this.chapter_number = chapter_number;
        this.text = text;
        this.transliteration = transliteration;
        this.meaning = meaning;
        this.word_meanings = word_meanings;
        this.verse_number = verse_number;
    }

    public String getText() {
        return text;
    }

    public String getTransliteration() {
        return transliteration;
    }

    public String getMeaning() {
        return meaning;
    }

    /**
     * Returns the word_meanings field; the getter's name and the field's name put the words in
     * different order.
     */
    public String getWords_meaning() {
        return word_meanings;
    }
}
