/*
 * Changes the access bits of one field of a class, picked by comparing each field's remapped id
 * with fieldKey. execute scans the fields, applies every modifier in array order to the first
 * match, counts the hit and stops. reset clears that count, and isDone reports true once
 * reachedCount sees one hit. toString shows the key and the current count.
 */
package miteren;

import java.util.List;

/**
 * Rewrites the access flags of the one field whose remapped id equals fieldKey.
 */
final class AccessModifierTransformer implements ExecutionStep
{
    private String fieldKey;
    private AccessFlag[] modifiers;
    /**
     * Fields rewritten since the last reset; each execute call adds at most one.
     */
    private int appliedCount;
    
    @Override
    public final String toString() {
        return "af " + NameMapper.formatKey(this.fieldKey) + " " + this.appliedCount;
    }
    
    public AccessModifierTransformer(final String fieldKey, final AccessFlag... modifiers) {
        this.fieldKey = fieldKey;
        this.modifiers = modifiers;
    }
    
    @Override
    public final void reset() {
        this.appliedCount = 0;
    }
    
    @Override
    public final boolean isDone() {
        return NameMapper.reachedCount(this.appliedCount, 1);
    }
    
    @Override
    public final boolean execute(final ClassData classData, final MethodInfo methodInfo) {
        for (final FieldInfo annotatedMember : (List<FieldInfo>)classData.fields) {
            // The id of each field is remapped before comparing, so fieldKey uses the remapped
            // naming.
            if (this.fieldKey.equals(NameMapper.mapName(NameMapper.fieldId(classData.name, annotatedMember.name, annotatedMember.descriptor)))) {
                // Modifiers apply in array order, so a later visibility entry overrides an earlier
                // one, while Final and UnFinal only touch bit 0x10.
                for (final AccessFlag accessFlag : this.modifiers) {
                    switch (accessFlag) {
                        case Public: {
                            // Mask 0xFFFFFFF8 clears the three low visibility bits (0x1 public,
                            // 0x2 private, 0x4 protected) before one is set; e.g. access 0x12
                            // becomes 0x10, then 0x11.
                            annotatedMember.access = ((annotatedMember.access & 0xFFFFFFF8) | 0x1);
                            continue;
                        }
                        case Protected: {
                            annotatedMember.access = ((annotatedMember.access & 0xFFFFFFF8) | 0x4);
                            continue;
                        }
                        case Default: {
                            annotatedMember.access &= 0xFFFFFFF8;
                            continue;
                        }
                        case Private: {
                            annotatedMember.access = ((annotatedMember.access & 0xFFFFFFF8) | 0x2);
                            continue;
                        }
                        case Final: {
                            annotatedMember.access |= 0x10;
                            continue;
                        }
                        case UnFinal: {
                            annotatedMember.access &= 0xFFFFFFEF;
                            continue;
                        }
                    }
                }
                ++this.appliedCount;
                // Only the first matching field is changed, even if another field maps to the same
                // key.
                break;
            }
        }
        return false;
    }
}
