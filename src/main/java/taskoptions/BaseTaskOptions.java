package taskoptions;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import options.ExtendableOptions;

public final class BaseTaskOptions extends GeneratedMessageLite<BaseTaskOptions, BaseTaskOptions.Builder> implements MessageLiteOrBuilder {
    public static final int BASE_OPTIONS_FIELD_NUMBER = 1;
    public static final int EXT_FIELD_NUMBER = 508981768;
    private static final BaseTaskOptions DEFAULT_INSTANCE;
    private static volatile Parser<BaseTaskOptions> PARSER = null;
    public static final GeneratedExtension<ExtendableOptions, BaseTaskOptions> ext;

    private com.google.mediapipe.tasks.core.proto.c_2 baseOptions_;
    private int bitField0_;

    public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<BaseTaskOptions, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(BaseTaskOptions.DEFAULT_INSTANCE);
        }
    }

    public static BaseTaskOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        BaseTaskOptions baseTaskOptions = new BaseTaskOptions();
        DEFAULT_INSTANCE = baseTaskOptions;
        GeneratedMessageLite.registerDefaultInstance(BaseTaskOptions.class, baseTaskOptions);
        ext = GeneratedMessageLite.newSingularGeneratedExtension(ExtendableOptions.getDefaultInstance(), getDefaultInstance(), getDefaultInstance(), null, EXT_FIELD_NUMBER, WireFormat.FieldType.MESSAGE, BaseTaskOptions.class);
    }

    private BaseTaskOptions() {
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new BaseTaskOptions();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1009\u0000", new Object[]{"bitField0_", "baseOptions_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<BaseTaskOptions> parser = PARSER;
                if (parser == null) {
                    synchronized (BaseTaskOptions.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
