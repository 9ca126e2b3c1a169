/*
 * Holds one verse for a chapter list row. Chapter, verse number and both texts are fixed at
 * construction. Only lang and fav have setters, so a row can flip its shown form or its heart on
 * the same object without building a new one. Getters follow the field names with their
 * underscores.
 */
package brivinex.bhagavadgita.data.entities;

/**
 * One verse row of a chapter list. lang is the form shown (0 text, 1 transliteration) and fav
 * marks a saved favourite.
 */
public class Verses {
    private int chapter_number;
    private String text;
    private String transliteration;
    private int verse_number;
    private int lang;
    private boolean fav;

    public Verses(int chapter_number, String text, String transliteration, int verse_number, int lang, boolean fav) {
        this.chapter_number = chapter_number;
        this.text = text;
        this.transliteration = transliteration;
        this.verse_number = verse_number;
        this.lang = lang;
        this.fav = fav;
    }

    public int getChapter_number() {
        return chapter_number;
    }

    public String getText() {
        return text;
    }

    public String getTransliteration() {
        return transliteration;
    }

    public int getVerse_number() {
        return verse_number;
    }

    public int getLang() {
        return lang;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }
}
