package com.example.cutestickynoteswidgetmba.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Each call returns a new factory built on the application context rather than on this service.
 */
public class WidgetService extends RemoteViewsService {
    /**
     * Supplies the factory that builds the rows of the to-do list widget.
     *
     * @param intent the intent used to bind to this service
     * @return a RisticViewsFactory for the widget's list
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new RisticViewsFactory(this.getApplicationContext());
    }

}
