/*
 * Execution step that deletes the first method of the input class that NameMapper.matchesMember
 * pairs with memberName, using the class name and the method's name and descriptor. It records the
 * removal so that isDone turns true, and reset clears that record.
 */
package miteren;

import java.util.Iterator;

final class RemoveMethodStep implements ExecutionStep {

    private String memberName;
    private boolean removed;

    public RemoveMethodStep(String memberName) {
        this.memberName = memberName;
    }

    @Override
    public void reset() {
        removed = false;
    }

    @Override
    public String toString() {
        return "rm";
    }

    @Override
    public boolean execute(ClassData input, MethodInfo method) {
        for (Iterator<MethodInfo> it = input.methods.iterator(); it.hasNext();) {
            MethodInfo m = it.next();
            if (NameMapper.matchesMember(input.name, m.name, m.desc, memberName)) {
                it.remove();
                removed = true;
                break;
            }
        }
        // Always returns false; success is reported only through isDone.
        return false;
    }

    @Override
    public boolean isDone() {
        return removed;
    }

}
