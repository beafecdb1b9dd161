package com.baidu.next.tieba.im.data.account;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Message with three optional string fields; build(true) turns null fields into empty strings.
 */
public final class TshowInfo extends Message
{
    public static final String DEFAULT_ICON = "";
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_URL = "";
	@ProtoField(a=1, b=Message.Datatype.STRING)
    public final String icon;
	@ProtoField(a=2, b=Message.Datatype.STRING)
    public final String name;
	@ProtoField(a=3, b=Message.Datatype.STRING)
    public final String url;

    /**
     * With paramBoolean true every null builder field becomes ""; with false, fields are copied
     * as-is and may stay null.
     */
    private TshowInfo(Builder builder, boolean paramBoolean)
    {
        super(builder);
        if (paramBoolean)
        {
            if (builder.icon == null)
                this.icon = "";
            else
                this.icon = builder.icon;
            if (builder.name == null)
                this.name = "";
            else
                this.name = builder.name;
            if (builder.url == null)
                this.url = "";
            else
                this.url = builder.url;
            return;
        }
        this.icon = builder.icon;
        this.name = builder.name;
        this.url = builder.url;
    }

    public static final class Builder extends Message.Builder<TshowInfo>
    {
        public String icon;
        public String name;
        public String url;

        public Builder()
        {
        }

        /**
         * A null message leaves all fields null.
         */
        public Builder(TshowInfo message)
        {
            super(message);
            if (message == null)
                return;
            this.icon = message.icon;
            this.name = message.name;
            this.url = message.url;
        }

	    /**
	     * The flag goes straight to the constructor's null-to-empty handling.
	     */
	    @Override
        public TshowInfo build(boolean paramBoolean)
        {
            return new TshowInfo(this, paramBoolean);
        }
    }
}
