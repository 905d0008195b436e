package miteren;

import java.util.Map;

public final class ReferenceConstant extends AbstractNode
{

    @Override
    public int getType()
    {
        return 9;
    }

    @Override
    public AbstractNode remap(Map map)
    {
        // The copy shares the same value object and gets this node's annotations; the map is not
        // used.
        return AsmUtil.copyMetadata(new ReferenceConstant(value), this);
    }

    @Override
    public void accept(BaseVisitor visitor)
    {
        // Annotations are visited after the constant.
        visitor.visitLdcInsn(value);
        AsmUtil.acceptAnnotations(this, visitor);
    }

    public ReferenceConstant(Object obj)
    {
        super(18);
        value = obj;
    }

    public Object value;
}
