/*
 * Plain mutable record: the constructor sets name, code and sort key, while sortLetters stays null
 * until the caller assigns it after computing the letter.
 */
package com.bradevik.yym.yeyingmei2.choosecountry;

/**
 * 国家：名称、区号（如 +86）、排序用拼音及其首字母
 */
public class CountrySortModel {
    public String countryName;
    public String countryNumber;
    public String countrySortKey;
    public String sortLetters;

    public CountrySortModel(String countryName, String countryNumber, String countrySortKey) {
        this.countryName = countryName;
        this.countryNumber = countryNumber;
        this.countrySortKey = countrySortKey;
    }
}
