/*
 * A singleton that keeps the selected package names and sends each selection change to the
 * registered AppActionListener objects. Each change method updates the list first and then calls
 * every listener in registration order, so a listener that calls isSelected sees the new state.
 * Both lists are plain ArrayLists with no synchronization.
 */
package com.free.privacy.smart.clean.ui.appmanager.data;

import android.content.Context;

import com.free.privacy.smart.clean.ui.appmanager.callback.AppActionListener;

import java.util.ArrayList;

public class AppStateNotifier
{
    /**
     * Created on the first getInstance call; the Context argument is not stored.
     */
    private static AppStateNotifier instance;
    private ArrayList<AppActionListener> listeners = new ArrayList<>();
    /**
     * Package names in selection order with no duplicates, because selectPackage checks contains
     * before adding.
     */
    private ArrayList<String> selectedPackages = new ArrayList<>();

    private AppStateNotifier()
    {

    }

    public static AppStateNotifier getInstance(final Context context)
    {
        if (instance == null)
        {
            instance = new AppStateNotifier();
        }
        return instance;
    }

    /**
     * A linear contains scan over the selection list.
     */
    public boolean isSelected(String pkg){
        return selectedPackages.contains(pkg);
    }

    /**
     * Registering the same listener twice keeps one entry, so each event reaches it once.
     */
    public void addListener(final AppActionListener listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void removeListener(final AppActionListener listener)
    {
        if (!listeners.remove(listener))
        {
            listeners.remove(listener);
        }
    }

    /**
     * Selecting a package that is already selected does nothing and notifies no one. Otherwise
     * every listener gets onPackageSelected.
     */
    public void selectPackage(final String pkg)
    {
        if (!selectedPackages.contains(pkg))
        {
            selectedPackages.add(pkg);
            for (AppActionListener listener : listeners)
            {
                listener.onPackageSelected(pkg);
            }
        }
    }

    /**
     * Listeners get onPackageDeselected only if the package was selected.
     */
    public void deselectPackage(final String pkg)
    {
        if (selectedPackages.contains(pkg))
        {
            selectedPackages.remove(pkg);
            for (AppActionListener listener : listeners)
            {
                listener.onPackageDeselected(pkg);
            }
        }
    }

    /**
     * Same as deselectPackage, except listeners get onPackageRemoved.
     */
    public void removePackage(final String pkg)
    {
        if (selectedPackages.contains(pkg))
        {
            selectedPackages.remove(pkg);
            for (AppActionListener listener : listeners)
            {
                listener.onPackageRemoved(pkg);
            }
        }
    }

    /**
     * Returns the internal list, not a copy. Changes made through it notify no listener.
     */
    public ArrayList<String> getSelectedPackages(){
        return selectedPackages;
    }
}
