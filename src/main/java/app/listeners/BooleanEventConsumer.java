package app.listeners;

import com.cylenia.vpn.utils.update.models.UpdateReadyStatusListener;
import com.cylenia.vpn.views.settingtoggle.OnSettingValueChangedListener;

import java.util.function.Consumer;

/**
 * A consumer that passes a fixed boolean value to the listener it is given.
 * The type selects which listener interface the accepted object is.
 */
public final class BooleanEventConsumer implements Consumer<Object> {

    public final int type;
    public final boolean value;

    public BooleanEventConsumer(boolean value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override
    public void accept(Object listener) {
        if (type == 0) {
            ((UpdateReadyStatusListener) listener).onUpdateReadyChanged(value);
        } else {
            ((OnSettingValueChangedListener) listener).onValueChanged(value);
        }
    }
}
