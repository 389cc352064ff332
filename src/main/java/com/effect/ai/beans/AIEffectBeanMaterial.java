package com.effect.ai.beans;

import java.io.Serializable;

/**
 * One AI effect of the list (assets/ai_effects.json): its name, its group and how many faces the
 * photo needs (0: any photo).
 */
public class AIEffectBeanMaterial implements Serializable {
    private String name;
    private String group_name;
    private int ai_face_num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getAi_face_num() {
        return ai_face_num;
    }

    public void setAi_face_num(int ai_face_num) {
        this.ai_face_num = ai_face_num;
    }
}
