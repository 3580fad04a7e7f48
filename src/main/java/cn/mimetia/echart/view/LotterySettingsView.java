/*
 * Three number pickers for font size, line height and height, all showing one option list of "默认"
 * followed by 10 through 99. Getters turn the selected picker index into an int setting, with
 * index 0 meaning 0, and setters turn a setting back into an index, so 0 or any value outside 10
 * to 99 selects the default entry. The pickers are found and configured by addDefaultView during
 * construction, so they exist before any getter or setter is called.
 */
package cn.mimetia.echart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import cn.mimetia.echart.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class LotterySettingsView extends FrameLayout {

    /**
     * Built lazily by getOptions and shared by all three pickers; for index i of at least 1 the
     * displayed text is the number i + 9.
     */
    private String[] options;

     NumberPicker fontSizeNumberPicker;
     NumberPicker lineHeightNumberPicker;
     NumberPicker heightNumberPicker;

    public String[] getOptions() {
        if(options==null){
            List optionsList = new ArrayList();
            optionsList.add("默认");
            // 90 numbers plus the default entry give 91 options, indices 0 to 90.
            for(int i=10;i<100;i++){
                optionsList.add(String.valueOf(i));
            }
            // toArray with an empty String[] returns a new String[] of the list's size, so the
            // cast holds.
            options = (String[]) optionsList.toArray(ArrayUtils.EMPTY_STRING_ARRAY);
        }

        return options;
    }

    public LotterySettingsView(Context context) {
        super(context);
        addDefaultView(context);
    }

    public LotterySettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDefaultView(context);
    }

    public LotterySettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addDefaultView(context);
    }

    public int getSettingFontSize(){
        return getOptionValue(this.fontSizeNumberPicker.getValue());
    }

    public int getSettingLineHeight(){
        return getOptionValue(this.lineHeightNumberPicker.getValue());
    }

    public int getSettingHeight(){
        return getOptionValue(this.heightNumberPicker.getValue());
    }

    public void setSettingFontSize(int size){
        int index = getOptionIndex(size);
        this.fontSizeNumberPicker.setValue(index);
    }

    public void setSettingLineHeight(int size){
        int index = getOptionIndex(size);
        this.lineHeightNumberPicker.setValue(index);
    }

    public void setSettingHeight(int size){
        int index = getOptionIndex(size);
        this.heightNumberPicker.setValue(index);
    }

    /**
     * Index 0 is the default entry and maps to 0; other indices parse their displayed text, e.g.
     * index 5 shows "14" and returns 14.
     */
    private int getOptionValue(int index){
        if(index == 0){
            return 0;
        }
        String displayValue = getOptions()[index];
        return Integer.parseInt(displayValue);
    }

    /**
     * Linear search comparing the value's decimal text: 24 is found at index 15, while 0, 5 or 150
     * fall back to index 0, the default entry.
     */
    private int getOptionIndex(int value){
        if(value == 0){
            return 0;
        }
        String[] options = getOptions();
        for(int i=1;i<options.length;i++){
            String option = options[i];
            if(option.equals(""+value)){
                return i;
            }
        }
        return 0;
    }


    private void addDefaultView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View subView = inflater.inflate(R.layout.lottery_settings, null);
        String[] options = getOptions();
        fontSizeNumberPicker =  subView.findViewById(R.id.numberPicker_settings_fontsize);
        fontSizeNumberPicker.setDisplayedValues(options);
        fontSizeNumberPicker.setValue(0);
        fontSizeNumberPicker.setMinValue(0);
        // The range spans the whole option list, so each picker value is a direct index into
        // options, which getOptionValue and getOptionIndex rely on.
        fontSizeNumberPicker.setMaxValue(options.length -1);

        lineHeightNumberPicker =  subView.findViewById(R.id.numberPicker_settings_line_height);
        lineHeightNumberPicker.setDisplayedValues(options);
        lineHeightNumberPicker.setValue(0);
        lineHeightNumberPicker.setMinValue(0);
        lineHeightNumberPicker.setMaxValue(options.length -1);

        heightNumberPicker =  subView.findViewById(R.id.numberPicker_settings_height);
        heightNumberPicker.setDisplayedValues(options);
        heightNumberPicker.setValue(0);
        heightNumberPicker.setMinValue(0);
        heightNumberPicker.setMaxValue(options.length -1);
        addView(subView);
    }

}
