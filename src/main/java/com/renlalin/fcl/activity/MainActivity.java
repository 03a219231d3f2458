package com.renlalin.fcl.activity;

import android.app.Activity;
import android.os.Bundle;

import com.privatro.plugin.FFmpegPlugin;
import com.renlalin.fcl.R;
import com.renlalin.fcl.databinding.ActivityMainBinding;
import com.renlalin.fcl.setting.Profiles;
import com.renlalin.fcl.ui.UIManager;

public class MainActivity extends Activity {

    private ActivityMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Profiles.init(this);
        FFmpegPlugin.discover(this);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        new UIManager(this, binding);

        binding.fhmVersionText.setText("v" + getString(R.string.app_version));
        binding.start.setOnClickListener(v -> quickLaunch());
    }

    public void quickLaunch() {
    }
}
