package messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class DataChunk extends GeneratedMessageLite<DataChunk, DataChunk.Builder> implements MessageLiteOrBuilder {
    public static final int DATA_FIELD_NUMBER = 1;
    private static final DataChunk DEFAULT_INSTANCE;
    private static volatile Parser<DataChunk> PARSER;
    private ByteString data_ = ByteString.EMPTY;

    public static final class Builder extends GeneratedMessageLite.Builder<DataChunk, DataChunk.Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DataChunk.getDefaultInstance());
        }
    }

    public static DataChunk parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public ByteString getData() {
        return this.data_;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new DataChunk();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n", new Object[]{"data_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<DataChunk> parser = PARSER;
                Parser<DataChunk> result = parser;
                if (parser == null) {
                    synchronized (DataChunk.class) {
                        Parser<DataChunk> current = PARSER;
                        result = current;
                        if (current == null) {
                            Parser<DataChunk> created = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            result = created;
                            PARSER = created;
                        }
                    }
                }
                return result;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static DataChunk getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DataChunk dataChunk = new DataChunk();
        DEFAULT_INSTANCE = dataChunk;
        GeneratedMessageLite.registerDefaultInstance(DataChunk.class, dataChunk);
    }
}
