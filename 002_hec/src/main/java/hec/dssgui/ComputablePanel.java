package hec.dssgui;
public interface ComputablePanel { boolean isComputable(); }
