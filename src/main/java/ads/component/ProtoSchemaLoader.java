/*
 * A static initializer sets NO_OP_LEVEL to 0, tries to create protobuf's NewInstanceSchemaFull by
 * reflection while ignoring any exception, then constructs an InstanceSchema.
 */
package ads.component;

public final class ProtoSchemaLoader {
    public static final int NO_OP_LEVEL;

    static {
        NO_OP_LEVEL = 0;
        try {
            InstanceSchema schema = (InstanceSchema) Class.forName("com.google.protobuf.NewInstanceSchemaFull").getDeclaredConstructor()
                    .newInstance();
        } catch (Exception e) {
            // The full schema class may be absent.
        }
        new InstanceSchema();
    }
}
