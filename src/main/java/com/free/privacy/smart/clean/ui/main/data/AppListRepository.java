/*
 * Builds the three app lists from configuration strings. Each getter reads one string from
 * ConfigReader, parses it as a JSON array and converts it to Function entries through
 * AppConfigJsonParser. The three methods differ only in which ConfigReader value they read. Any
 * failure is printed and yields an empty list, so the returned list is never null.
 */
package com.free.privacy.smart.clean.ui.main.data;

import com.free.privacy.smart.clean.config.ConfigReader;
import com.free.privacy.smart.clean.ui.main.contract.MainContract;
import com.free.privacy.smart.clean.ui.main.function.Function;
import com.free.privacy.smart.clean.utils.AppConfigJsonParser;

import java.util.ArrayList;

import org.json.JSONArray;

public class AppListRepository implements MainContract.AppListSource {
    @Override
    public ArrayList<Function> getSecurityApps() {
        String securityConfig = ConfigReader.getServerUrl();
        ArrayList<Function> securityApps = new ArrayList<>();
        try {
            // A string that is not a JSON array throws here, and the catch below then returns the
            // still-empty list.
            JSONArray securityFunctions = new JSONArray(securityConfig);
            // Entries are added only after both parsing steps succeed, so a failure inside
            // parseConfiguredApps also leaves the list empty rather than partly filled.
            securityApps.addAll(AppConfigJsonParser.parseConfiguredApps(securityFunctions));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return securityApps;
    }

    @Override
    public ArrayList<Function> getOptimizeApps() {
        // Optimize entries are parsed from ConfigReader.getFeatureConfig(), with the same
        // empty-list fallback.
        String optimizeConfig = ConfigReader.getFeatureConfig();
        ArrayList<Function> optimizeApps = new ArrayList<>();
        try {
            JSONArray optimizeFunctions = new JSONArray(optimizeConfig);
            optimizeApps.addAll(AppConfigJsonParser.parseConfiguredApps(optimizeFunctions));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return optimizeApps;
    }

    @Override
    public ArrayList<Function> getRecommendedApps() {
        // Recommended entries are parsed from the string that ConfigReader.getConfigVersion()
        // returns.
        String recommendedConfig = ConfigReader.getConfigVersion();
        ArrayList<Function> recommendedApps = new ArrayList<>();
        try {
            JSONArray recommendedFunctions = new JSONArray(recommendedConfig);
            recommendedApps.addAll(AppConfigJsonParser.parseConfiguredApps(recommendedFunctions));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recommendedApps;
    }
}
