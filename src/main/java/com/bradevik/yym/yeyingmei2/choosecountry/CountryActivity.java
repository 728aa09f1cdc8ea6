/*
 * Country picker: onCreate loads the list once through initCountryList, then binds it to a
 * ListView through CountryAdapter, which reads the same mAllCountryList. Each string-array entry
 * is split into name and code, given a pinyin sort key and a section letter, then sorted so A–Z
 * groups come first and # last. Tapping a row returns that row's name and code as the result and
 * closes the screen; back closes it with a slide-out animation without setting a result.
 */
package com.bradevik.yym.yeyingmei2.choosecountry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择国家：按首字母分组列出 country_code_list_ch 中的国家，选中后以 RESULT_OK 返回 countryName 和 countryNumber
 */
public class CountryActivity extends Activity {
    private GetCountryNameSort countryChangeUtil = new GetCountryNameSort();
    private CharacterParserUtil characterParserUtil = new CharacterParserUtil();
    private List<CountrySortModel> mAllCountryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
            }
        });
        // Must run before the adapter is set, since getCount reads mAllCountryList and the click
        // handler indexes it by position.
        initCountryList();
        ListView listView = (ListView) findViewById(R.id.country_list);
        listView.setAdapter(new CountryAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mAllCountryList directly, which works because no header view is
                // added here and the list is not changed after sorting.
                CountrySortModel country = mAllCountryList.get(position);
                Intent data = new Intent();
                data.putExtra("countryName", country.countryName);
                data.putExtra("countryNumber", country.countryNumber);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * 读取国家列表，按首字母（# 在最后）和拼音排序
     */
    private void initCountryList() {
        String[] countryList = getResources().getStringArray(R.array.country_code_list_ch);
        for (String str : countryList) {
            // Entries are expected as name*code; the star is escaped because split takes a regex.
            // An entry without a star leaves one element, so countryStr[1] throws
            // ArrayIndexOutOfBoundsException.
            String[] countryStr = str.split("\\*");
            String sortKey = characterParserUtil.getSelling(countryStr[0]);
            CountrySortModel country = new CountrySortModel(countryStr[0], countryStr[1], sortKey);
            // The letter comes from the pinyin key; only when that key is blank does it retry with
            // the raw name, and a null result becomes #. A key that starts with a digit gets #
            // straight from the helper.
            String letter = countryChangeUtil.getSortLetterBySortKey(sortKey);
            if (letter == null) {
                letter = countryChangeUtil.getSortLetterBySortKey(countryStr[0]);
            }
            country.sortLetters = letter == null ? "#" : letter;
            mAllCountryList.add(country);
        }
        // Different letters sort alphabetically, except that # goes after all others; equal
        // letters fall back to the full pinyin key, so "aodaliya" precedes "aomen" within A.
        Collections.sort(mAllCountryList, new Comparator<CountrySortModel>() {
            @Override
            public int compare(CountrySortModel a, CountrySortModel b) {
                if (!a.sortLetters.equals(b.sortLetters)) {
                    if (a.sortLetters.equals("#")) {
                        return 1;
                    }
                    if (b.sortLetters.equals("#")) {
                        return -1;
                    }
                    return a.sortLetters.compareTo(b.sortLetters);
                }
                return a.countrySortKey.compareTo(b.countrySortKey);
            }
        });
    }

    private class CountryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAllCountryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAllCountryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the list is fixed after onCreate.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each view field is set on every call, including the letter's
            // visibility.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_country, parent, false);
            }
            CountrySortModel country = mAllCountryList.get(position);
            TextView tvLetter = (TextView) convertView.findViewById(R.id.tv_letter);
            // 每组第一项显示首字母
            boolean first = position == 0 || !mAllCountryList.get(position - 1).sortLetters.equals(country.sortLetters);
            // Because the list is sorted by letter, comparing with the previous row finds each
            // group's first item: rows A, A, B show the letter on rows 0 and 2.
            tvLetter.setVisibility(first ? View.VISIBLE : View.GONE);
            tvLetter.setText(country.sortLetters);
            ((TextView) convertView.findViewById(R.id.tv_country_name)).setText(country.countryName);
            ((TextView) convertView.findViewById(R.id.tv_country_number)).setText(country.countryNumber);
            return convertView;
        }
    }
}
