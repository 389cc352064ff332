/*
 * Shows the effects from a bundled JSON array, one row each, and hands a tapped entry to
 * openGallery, which by default only sends an analytics event. The subclass supplies the
 * rewarded-ad manager, whose ad starts loading as the list opens. The photo-tip check reads a
 * per-effect key from EventReporter.
 */
package com.effect.ai.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.utis.FlurryEventUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdManager;
import app.makeup.storage.EventReporter;

/**
 * The list of AI effects (assets/ai_effects.json). A tap on an effect calls openGallery, which the
 * app overrides to pick the photo; the rewarded ad that the processing screen shows is loaded here
 * ahead of it.
 */
public abstract class AIEffectListActivity extends AppCompatActivity {
    private List<AIEffectBeanMaterial> materials = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_activity_effect_list);
        findViewById(R.id.ai_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list is filled before the adapter is attached, since the adapter reads this field
        // for its count and rows.
        materials = loadMaterials(this);
        RecyclerView list = findViewById(R.id.ai_effect_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new EffectAdapter());
        // No listener is passed, so this screen does not react to the load result.
        getRewardAdManager().loadAd(this, null);
    }

    static List<AIEffectBeanMaterial> loadMaterials(Context context) {
        try {
            InputStream in = context.getAssets().open("ai_effects.json");
            // The whole asset is read with one read sized by available(), and the count actually
            // read bounds the string.
            byte[] data = new byte[in.available()];
            int read = in.read(data);
            in.close();
            return JSON.parseArray(new String(data, 0, read, StandardCharsets.UTF_8), AIEffectBeanMaterial.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Called when an effect is chosen; the app starts its photo picker. */
    public void openGallery(AIEffectBeanMaterial material) {
        FlurryEventUtils.sendFlurryEvent("ai_effect_list_" + material.getGroup_name(), material.getName(), "ai_listpage_click");
    }

    /** True until the photo tip has been given for this effect. */
    protected boolean isAIBoxFirstOpenGallery(AIEffectBeanMaterial material) {
        // A null stored string under the effect's name means the tip was never recorded.
        return EventReporter.getString(this, "AIBoxGalleryTips", material.getName()) == null;
    }

    protected abstract AdManager getRewardAdManager();

    private class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ai_item_effect, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final AIEffectBeanMaterial material = materials.get(position);
            ((TextView) holder.itemView).setText(material.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is captured when the row is bound, and a recycled holder gets a
                    // fresh listener on each bind.
                    openGallery(material);
                }
            });
        }

        @Override
        public int getItemCount() {
            return materials.size();
        }
    }
}
