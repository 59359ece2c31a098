/*
 * Holds one LiveData string, given a fixed starting value when the model is built, which
 * MineFragment observes through getTextData.
 */
package cn.mivavio.fcb.ui.mine;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

public final class MineViewModel extends ViewModel {
    public MutableLiveData<String> textData = new MutableLiveData<>();

    @NotNull
    public final MutableLiveData<String> getTextData() {
        return this.textData;
    }

    {
        // The instance initializer runs before the constructor body, so the value is already set
        // at construction.
        this.textData.setValue("init -value");
    }

    public MineViewModel() {
    }
}
