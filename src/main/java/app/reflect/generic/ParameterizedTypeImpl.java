/*
 * Carries a parameterized type assembled at runtime from its type arguments, owner and raw type,
 * and compares and hashes by all three so that equal descriptions act as the same key.
 */
package app.reflect.generic;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public class ParameterizedTypeImpl implements ParameterizedType {
    /**
     * Stored and returned without copying, so changing this array changes equals and hashCode.
     */
    public final Type[] typeArguments;
    public final Type ownerType;
    public final Type rawType;

    public ParameterizedTypeImpl(Type[] typeArgs, Type ownerType, Type rawType) {
        this.typeArguments = typeArgs;
        this.ownerType = ownerType;
        this.rawType = rawType;
    }

    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj != null && this.getClass() == obj.getClass()) {
            ParameterizedTypeImpl other = (ParameterizedTypeImpl)obj;
            // Arguments match element by element; owner and raw type match when both are null or
            // both are equal.
            return !Arrays.equals(this.typeArguments, other.typeArguments)?false:(this.ownerType != null?this.ownerType.equals(other.ownerType):other.ownerType == null)&&(this.rawType != null?this.rawType.equals(other.rawType):other.rawType == null);
        } else {
            return false;
        }
    }

    public Type[] getActualTypeArguments() {
        return this.typeArguments;
    }

    public Type getOwnerType() {
        return this.ownerType;
    }

    public Type getRawType() {
        return this.rawType;
    }

    public int hashCode() {
        int result = this.typeArguments != null?Arrays.hashCode(this.typeArguments):0;
        result = 31 * result + (this.ownerType != null?this.ownerType.hashCode():0);
        result = 31 * result + (this.rawType != null?this.rawType.hashCode():0);
        return result;
    }
}
