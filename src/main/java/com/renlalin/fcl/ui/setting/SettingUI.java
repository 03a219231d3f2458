/*
 * Edits two settings of the selected profile's selected version: the server address and the
 * renderer. onCreate fills the renderer spinner in the order the renderer manager lists them.
 * onResume loads the stored values, or disables every control when no version is selected. save
 * writes both fields back and reports either success or the I/O error in a toast.
 */
package com.renlalin.fcl.ui.setting;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.privatro.manager.RendererManager;
import com.renlalin.fcl.R;
import com.renlalin.fcl.setting.Profile;
import com.renlalin.fcl.setting.Profiles;
import com.renlalin.fcl.setting.VersionSetting;
import com.renlalin.fcllibrary.component.ui.FCLCommonUI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** 设置页：当前版本的服务器地址（留空为自动）和渲染器。 */
public class SettingUI extends FCLCommonUI {

    private TextView hint;
    private EditText address;
    private Spinner renderer;
    private Button save;

    public SettingUI(Context context, int id) {
        super(context, id);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        hint = findViewById(R.id.hint);
        address = findViewById(R.id.address);
        renderer = findViewById(R.id.renderer);
        save = findViewById(R.id.save);
        List<String> names = new ArrayList<>();
        // Spinner positions equal indexes into getRenderers; onResume and save both rely on this
        // to map between a position and a renderer id.
        for (RendererManager.Renderer r : RendererManager.INSTANCE.getRenderers()) names.add(r.getName());
        renderer.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
        save.setOnClickListener(v -> save());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, because the selected version can change on other pages.
        String version = Profiles.getSelectedProfile().getSelectedVersion();
        address.setEnabled(version != null);
        renderer.setEnabled(version != null);
        save.setEnabled(version != null);
        if (version == null) {
            hint.setText("请先安装并选择一个版本");
            return;
        }
        hint.setText("当前版本：" + version);
        VersionSetting setting = Profiles.getSelectedProfile().getVersionSetting(version);
        address.setText(setting.getServerIp());
        List<RendererManager.Renderer> renderers = RendererManager.INSTANCE.getRenderers();
        // Selects the renderer whose id equals the stored one; if none matches, the spinner keeps
        // its current position.
        for (int i = 0; i < renderers.size(); i++) {
            if (renderers.get(i).getId().equals(setting.getRenderer())) renderer.setSelection(i);
        }
    }

    private void save() {
        Profile profile = Profiles.getSelectedProfile();
        String version = profile.getSelectedVersion();
        // Covers the case where the version was deselected between the resume and the press of
        // save.
        if (version == null) return;
        VersionSetting setting = profile.getVersionSetting(version);
        // The address is trimmed, so an entry of only whitespace is stored as an empty string.
        setting.setServerIp(address.getText().toString().trim());
        // The selected position is turned back into an id through the same list order that filled
        // the spinner.
        setting.setRenderer(RendererManager.INSTANCE.getRenderers().get(renderer.getSelectedItemPosition()).getId());
        try {
            profile.saveVersionSetting(version, setting);
            Toast.makeText(getContext(), "设置已保存", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // Only the write to storage can fail here; the toast shows that IOException's message.
            Toast.makeText(getContext(), "保存失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
