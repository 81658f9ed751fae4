/*
 * Describes a call-to-action button: its type, format, link, phone number and one app link model
 * per platform. Equality and hashing cover all six fields. overwriteModel copies another instance
 * into this one while keeping this object's own app link instances.
 */
package com.kakao.channel.info;

import com.kakao.base.model.BaseModel;

public class Call2ActionModel extends BaseModel {

    /**
     * Strings start empty rather than null and both app links start as fresh objects, so two new
     * instances compare equal.
     */
    public String type = "";
    public String format = "";
    public String link = "";
    public String tel = "";
    public Call2ActionAppLinkModel android = new Call2ActionAppLinkModel();
    public Call2ActionAppLinkModel ios = new Call2ActionAppLinkModel();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Call2ActionModel.class != o.getClass()) return false;

        Call2ActionModel that = (Call2ActionModel) o;

        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (format != null ? !format.equals(that.format) : that.format != null) return false;
        if (link != null ? !link.equals(that.link) : that.link != null) return false;
        if (tel != null ? !tel.equals(that.tel) : that.tel != null) return false;
        if (android != null ? !android.equals(that.android) : that.android != null) return false;
        return ios != null ? ios.equals(that.ios) : that.ios == null;

    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (format != null ? format.hashCode() : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + (tel != null ? tel.hashCode() : 0);
        result = 31 * result + (android != null ? android.hashCode() : 0);
        result = 31 * result + (ios != null ? ios.hashCode() : 0);
        return result;
    }

    /**
     * A null target resets this model to its defaults: empty strings and app links with null URLs.
     */
    public void overwriteModel(Call2ActionModel target) {
        if (target == null) {
            target = new Call2ActionModel();
        }
        type = target.type;
        format = target.format;
        link = target.link;
        tel = target.tel;
        // The nested models are filled in place rather than shared, so later field changes on
        // target.android do not reach this object; this needs this.android and this.ios to be
        // non-null.
        android.overwriteModel(target.android);
        ios.overwriteModel(target.ios);
    }

}
