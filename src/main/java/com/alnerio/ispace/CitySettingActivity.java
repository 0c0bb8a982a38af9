/*
 * Shows a list of city names, sorted and split into sections, for the user to pick from. onCreate
 * reads the names from string-array resources chosen by the device language and attaches a fixed
 * romanization to a few of them. buildCityItems then turns each name into a map holding its
 * display text, a sort spelling and an initials key, sorts the list and hands it to
 * SectionAdapter. The side bar is tied to the list view. Clicks, search typing and the back button
 * go to separate listener classes that each receive this activity.
 */
package com.alnerio.ispace;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnerio.ispace.adapter.SectionAdapter;
import com.alnerio.ispace.widget.SideBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CitySettingActivity extends Activity {

    /**
     * Adapter over cityItems, created once in onCreate after buildCityItems has filled and sorted
     * that list.
     */
    SectionAdapter cityAdapter;

    private ListView cityList;

    private EditText searchEdit;

    private SideBar sideBar;

    /**
     * Holds one HashMap per city with the keys radioButtonText, radioButtonSort and
     * radioButtonFirstChar, sorted by CityComparator. This same list object is given to the
     * adapter.
     */
    ArrayList cityItems = new ArrayList();

    /**
     * Receives a copy of cityItems' entries taken right after sorting.
     */
    ArrayList sortedItems = new ArrayList();

    /**
     * Scratch reference: buildCityItems assigns a fresh map to it for every city, so after the
     * loop it points only at the last map built.
     */
    private HashMap itemMap;

    /**
     * Raw names gathered from resources in onCreate, with empty strings left out.
     */
    private List cityNames = new ArrayList();

    private TextView hintText;

    private ImageView backButton;

    /**
     * Maps a name to a CityEntry override. A name found here takes the entry's text and sort key
     * instead of the computed pinyin.
     */
    private HashMap entryMap;

    /**
     * Returns the input with every char above 128 replaced by the first string PinyinHelper.toHanyuPinyinStringArray gives for
     * it under outputFormat. Chars up to and including 128 are copied unchanged.
     */
    private static String toPinyin(String inputString) {
        StringBuffer outputBuffer = new StringBuffer();
        char[] inputCharacters = inputString.toCharArray();
        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < inputCharacters.length; i++) {
            if (inputCharacters[i] > 128) {
                try {
                    outputBuffer.append(PinyinHelper.toHanyuPinyinStringArray(inputCharacters[i], outputFormat)[0]);
                } catch (BadHanyuPinyinOutputFormatCombination outputException) {
                    outputException.printStackTrace();
                }
            } else {
                outputBuffer.append(inputCharacters[i]);
            }
        }
        return outputBuffer.toString();
    }

    /**
     * Same conversion as toPinyin, but keeps only the first letter of the first reading for each
     * char above 128, so a two-character Chinese name yields two lowercase letters. Chars up to
     * 128 pass through whole.
     */
    private static String toPinyinInitials(String inputString) {
        StringBuffer outputBuffer = new StringBuffer();
        char[] inputCharacters = inputString.toCharArray();
        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < inputCharacters.length; i++) {
            if (inputCharacters[i] > 128) {
                try {
                    outputBuffer.append(PinyinHelper.toHanyuPinyinStringArray(inputCharacters[i], outputFormat)[0]
                            .charAt(0));
                } catch (BadHanyuPinyinOutputFormatCombination outputException) {
                    outputException.printStackTrace();
                }
            } else {
                outputBuffer.append(inputCharacters[i]);
            }
        }
        return outputBuffer.toString();
    }

    /**
     * Must run after cityNames and entryMap are filled, as onCreate does. Each call appends to
     * both cityItems and sortedItems, so a second call would add every city twice.
     */
    private void buildCityItems() {
        for (int i = 0; i < cityNames.size(); i++) {
            itemMap = new HashMap();
            String cityName = ((String) cityNames.get(i)).toString();
            CityEntry cityEntry = (CityEntry) entryMap.get(cityName);
            String cityLiteral;
            String cityInitial;
            // The override wins over the pinyin library, so these names get a fixed spelling
            // rather than the first reading PinyinHelper returns.
            if (cityEntry != null) {
                cityLiteral = cityEntry.getText();
                cityInitial = cityEntry.getSortKey();
            } else {
                cityLiteral = toPinyin(cityName);
                cityInitial = toPinyinInitials(cityName);
            }

            itemMap.put("radioButtonText", cityName);
            itemMap.put("radioButtonSort", cityLiteral);
            itemMap.put("radioButtonFirstChar", cityInitial);
            cityItems.add(itemMap);

        }
        // Sorting happens before the copy, so sortedItems starts out in the same order as
        // cityItems.
        CityComparator comparator = new CityComparator(this);
        Collections.sort(cityItems, comparator);
        sortedItems.addAll(cityItems);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_setting);
        backButton = (ImageView) findViewById(R.id.city_back_button);
        hintText = (TextView) findViewById(R.id.city_title);
        hintText.setText(R.string.city_title);
        backButton.setOnClickListener(new CityBackClickListener(this));
        cityList = (ListView) findViewById(R.id.citylist);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        searchEdit = (EditText) findViewById(R.id.searchedit);
        // Only two language codes load anything. "en" reads the single german_city_item array.
        // "zh" reads every array whose field name contains "province", except province_item. Any
        // other language leaves cityNames empty and the list blank.
        String lang = Locale.getDefault().getLanguage();
        try {
            // The generated R.array class is scanned by reflection, so every field whose name
            // matches is loaded. getInt on each static field yields its resource id.
            Class arrayClass = Class.forName("com.alnerio.ispace.R$array");
            Field[] fields = arrayClass.getFields();
            for (int index = 0; index < fields.length; index++) {
                String fieldName = fields[index].getName().toString();
                if (lang.equals("en") && fieldName.equals("german_city_item")) {
                    try {
                        int arrayId = fields[index].getInt(arrayClass);
                        String[] cityData = getResources().getStringArray(
                                arrayId);
                        if (cityData != null) {
                            for (int k = 0; k < cityData.length; k++) {
                                // Empty entries are skipped so they never become blank rows.
                                if (cityData[k].length() > 0) {
                                    cityNames.add(cityData[k]);
                                }
                            }
                        }
                    } catch (IllegalAccessException e) {
                        System.out.println(e);
                    } catch (IllegalArgumentException e) {
                        System.out.println(e);
                    }
                } else if (lang.equals("zh") && fieldName.contains("province")
                        && !fieldName.equals("province_item")) {
                    try {
                        int arrayId = fields[index].getInt(arrayClass);
                        String[] cityData = getResources().getStringArray(
                                arrayId);
                        if (cityData != null) {

                            for (int k = 0; k < cityData.length; k++) {
                                if (cityData[k].length() > 0) {
                                    cityNames.add(cityData[k]);
                                }
                            }
                        }
                    } catch (IllegalAccessException e) {
                        System.out.println(e);
                    } catch (IllegalArgumentException e) {
                        System.out.println(e);
                    }
                }
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            System.out.println(e);
        }
        // Filled after the resource loop but before buildCityItems, which looks up every name in
        // it.
        entryMap = new HashMap();
        entryMap.put("长沙", new CityEntry(this, "changsha", "cs"));
        entryMap.put("长春", new CityEntry(this, "changchun", "cc"));

        entryMap.put("长治", new CityEntry(this, "changzhi", "cz"));

        entryMap.put("厦门", new CityEntry(this, "xiamen", "xm"));


        buildCityItems();
        cityAdapter = new SectionAdapter(this, cityItems);
        cityList.setAdapter(cityAdapter);
        cityList.setOnItemClickListener(new CityItemClickListener(this));
        // The side bar is given the list only after the list's adapter is set.
        sideBar.setListView(cityList);
        searchEdit.addTextChangedListener(new CitySearchWatcher(this));

    }


}
