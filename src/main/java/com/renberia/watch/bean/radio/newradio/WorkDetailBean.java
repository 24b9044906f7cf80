/*
 * Bundles a work's role list, its work type and its scene. The nested WebGalWorkType enum pairs
 * each type constant with a description string.
 */
package com.renberia.watch.bean.radio.newradio;

import java.util.List;

public class WorkDetailBean {

    public enum WebGalWorkType {
        TYPE_QUIZ("答题类"),
        TYPE_INTERACTION("互动广播剧"),
        TYPE_EXAM("测试类"),
        TYPE_GIF("动态图类型"),
        TYPE_STORY("故事类");

        private final String description;

        // 构造函数
        WebGalWorkType(String description) {
            this.description = description;
        }

        // 获取描述
        public String getDescription() {
            return description;
        }
        // 根据枚举名称获取枚举值
        public static WebGalWorkType fromString(String text) {
            for (WebGalWorkType type : WebGalWorkType.values()) {
                if (type.name().equals(text)) { // 使用 name() 方法比较枚举名称
                    return type;
                }
            }
            return null; // 没有匹配的枚举值时返回 null
        }

    }

    /**
     * Has a getter but no setter, unlike the other two fields.
     */
    private List<SceneDataBean.RoleInfo> roleInfos;
    private WebGalWorkType webGalWorkType;

    private SceneDataBean.Scene scene;

    public List<SceneDataBean.RoleInfo> getRoleInfos() {
        return roleInfos;
    }

    public WebGalWorkType getWebGalWorkType() {
        return webGalWorkType;
    }

    public void setWebGalWorkType(WebGalWorkType webGalWorkType) {
        this.webGalWorkType = webGalWorkType;
    }

    public SceneDataBean.Scene getScene() {
        return scene;
    }

    public void setScene(SceneDataBean.Scene scene) {
        this.scene = scene;
    }

}
