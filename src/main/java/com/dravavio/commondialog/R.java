package com.dravavio.commondialog;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int alpha_enter = 2130771980;
        public static final int alpha_exit = 2130771981;
        public static final int bottom_enter = 2130771983;
        public static final int bottom_exit = 2130771984;
        public static final int left_enter = 2130772010;
        public static final int left_exit = 2130772011;
        public static final int right_enter = 2130772029;
        public static final int right_exit = 2130772030;
        public static final int top_enter = 2130772031;
        public static final int top_exit = 2130772032;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int dialog_progress = 2131231037;
    }

    public static final class id {
        private id() {
        }

        public static final int contentView = 2131362011;
        public static final int edit_0 = 2131362067;
        public static final int edit_1 = 2131362068;
        public static final int edit_2 = 2131362069;
        public static final int imageView = 2131362199;
        public static final int loadingView = 2131362432;
        public static final int negativeView = 2131362515;
        public static final int neutralView = 2131362517;
        public static final int positiveView = 2131362569;
        public static final int progressBar = 2131362574;
        public static final int recyclerView = 2131362585;
        public static final int titleView = 2131362782;
    }

    public static final class layout {
        private layout() {
        }

        public static final int item_classical = 2131558673;
        public static final int item_classical_large = 2131558674;
        public static final int item_material_multi = 2131558697;
        public static final int item_material_single = 2131558698;
        public static final int layout_circleprogressdialog_material = 2131558765;
        public static final int layout_circleprogressdialog_xq = 2131558766;
        public static final int layout_editdialog_material = 2131558767;
        public static final int layout_editdialog_xq = 2131558768;
        public static final int layout_horizontalprogressdialog_material = 2131558769;
        public static final int layout_horizontalprogressdialog_xq = 2131558770;
        public static final int layout_listdialog_bottom = 2131558771;
        public static final int layout_listdialog_material = 2131558772;
        public static final int layout_listdialog_menu = 2131558773;
        public static final int layout_listdialog_xq = 2131558774;
        public static final int layout_loadingdialog = 2131558777;
        public static final int layout_normaldialog_big_image = 2131558779;
        public static final int layout_normaldialog_material = 2131558780;
        public static final int layout_normaldialog_xq = 2131558781;
    }

    public static final class style {
        private style() {
        }

        public static final int AlertDialog = 2132017153;
        public static final int Animate_Alpha = 2132017156;
        public static final int Animate_Bottom = 2132017157;
        public static final int Animate_Left = 2132017158;
        public static final int Animate_Right = 2132017159;
        public static final int Animate_Top = 2132017160;
        public static final int BaseDialog = 2132017445;
        public static final int DialogDelegateActivity = 2132017450;
        public static final int TranslucentDialog = 2132017947;
    }
}
