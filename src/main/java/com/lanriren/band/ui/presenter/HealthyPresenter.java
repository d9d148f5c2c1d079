/*
 * Declares a class whose only member is a string holding its simple name.
 */
package com.lanriren.band.ui.presenter;

public class HealthyPresenter {
    private final String TAG = HealthyPresenter.class.getSimpleName();

    
}
