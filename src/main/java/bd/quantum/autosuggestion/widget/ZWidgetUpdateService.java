package bd.quantum.autosuggestion.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import bd.quantum.autosuggestion.R;
import bd.quantum.autosuggestion.db.AutosuggestionFactory;
import bd.quantum.autosuggestion.model.Autosuggestion;
import bd.quantum.autosuggestion.tools.Globals;

import java.util.List;
import java.util.Random;

/**
 * Puts one of the suggestions selected for the widget, picked at random, into every ZWidget, then
 * stops. With nothing selected every widget gets its layout's own text (R.string.widget_empty) again.
 */
public class ZWidgetUpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        List<Autosuggestion> selection = new AutosuggestionFactory(this).getWidgetSelectionList();
        String text = getString(R.string.widget_empty);
        if (!selection.isEmpty()) {
            Autosuggestion autosuggestion = selection.get(new Random().nextInt(selection.size()));
            text = Globals.getLanguage(this).equals("en") ? autosuggestion.getEnAtsgsn() : autosuggestion.getBnAtsgsn();
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // A full update that also sets ZWidget's click intents, so none of them is lost.
        for (int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(this, ZWidget.class))) {
            ZWidget.updateAppWidget(this, appWidgetManager, appWidgetId, text);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
