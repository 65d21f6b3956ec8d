/*
 * Holds an optional value, where null means empty. getValue throws IllegalStateException on an
 * empty container, and getValueOr returns a fallback instead. Equality and hashing follow the held
 * value, so two empty containers are equal and both hash to 31.
 */
package su.daltavia.waterbalance.utils;

public class Maybe<T> {
    
    final T value;
    
    public Maybe(final T value) {
        this.value = value;
    }
    
    public Maybe() {
        value = null;
    }
    
    public boolean hasValue() {
        return value != null;
    }
    
    public T getValue() {
        if (value == null) {
            throw new IllegalStateException("Попытка получить значение из пустого контейнера");
        }
        
        return value;
    }
    
    public T getValueOr(final T otherValue) {
        if (value != null) {
            return value;
        }
        // A null fallback is rejected only when it would be returned; with a value present,
        // getValueOr(null) simply returns that value.
        if (otherValue == null) {
            throw new IllegalArgumentException("Значение otherValue не может быть null");
        }
        return otherValue;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        String tmp;
        
        // Strings are quoted, so a Maybe holding the text "null" prints differently from an empty
        // Maybe, which prints value=null.
        if (value instanceof String) {
            tmp = "Maybe [value=\"" + value + "\"]";
        } else {
            tmp = "Maybe [value=" + value + "]";
        }
        
        return tmp;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual;
        
        if (this == obj) {
            isEqual = true;
        } else if (obj == null) {
            isEqual = false;
        } else if (getClass() != obj.getClass()) {
            isEqual = false;
        } else {
            final Maybe<?> other = (Maybe<?>) obj;
            if (value == null) {
                if (other.value != null) {
                    isEqual = false;
                } else {
                    isEqual = true;
                }
            } else if (!value.equals(other.value)) {
                isEqual = false;
            } else {
                isEqual = true;
            }
        }
        
        return isEqual;
    }
    
    
}
