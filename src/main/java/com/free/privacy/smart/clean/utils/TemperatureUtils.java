/*
 * Formats a Celsius value in the unit stored in Settings2, converting to Fahrenheit whenever the
 * stored unit is not "℃".
 */
package com.free.privacy.smart.clean.utils;

import android.content.Context;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.settings.Settings2;

public class TemperatureUtils {
    public static String formatTemperature(Context context, float celsiusDegree, boolean notAbsoluteNumber){
        if(Settings2.getInstance().getTempUnit().equals("℃")){
            return context.getString(R.string.temperature_c_unit_fmt,celsiusDegree);
        }else{
            return context.getString(R.string.temperature_f_unit_fmt,
                    notAbsoluteNumber?celsiusToFahrenheitDelta(celsiusDegree):celsiusToFahrenheit(celsiusDegree));
        }
    }

    public static float celsiusToFahrenheit(float degree){
        return (9f * degree)/5f + 32;
    }

    public static float celsiusToFahrenheitDelta(float delta){
        return (9f * delta)/5f;
    }

}
