/*
 * Instruction node carrying one constant, which it replays through visitLdcInsn together with its
 * annotations.
 */
package miteren;

import java.util.Map;

public final class LdcInsn extends AbstractNode
{

    @Override
    public int getType()
    {
        return 9;
    }

    @Override
    public AbstractNode remap(Map map)
    {
        // The map is ignored; the copy shares the same value object and takes this node's
        // metadata.
        return AsmUtil.copyMetadata(new LdcInsn(value), this);
    }

    @Override
    public void accept(MethodVisitorBase visitor)
    {
        visitor.visitLdcInsn(value);
        AsmUtil.acceptAnnotations(this, visitor);
    }

    public LdcInsn(Object obj)
    {
        super(18);
        value = obj;
    }

    public Object value;
}
